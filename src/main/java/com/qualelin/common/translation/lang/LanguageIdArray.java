/*
 * Named ArrayList of language ids, built by copying a given list.
 */
package com.qualelin.common.translation.lang;

import java.util.ArrayList;
import java.util.List;

public class LanguageIdArray extends ArrayList<LanguageId> {
	public LanguageIdArray(List<LanguageId> arr) {
		super(arr);
	}
}
