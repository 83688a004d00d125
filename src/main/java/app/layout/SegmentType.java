/*
 * Five segment kinds: WORD, plus LINE and PARAGRAPH each in _H and _V forms.
 */
package app.layout;

public enum SegmentType {
		WORD,
		LINE_H,
		LINE_V,
		PARAGRAPH_H,
		PARAGRAPH_V,
}
