/*
 * Three text direction constants: VERTICAL, LTR and RTL.
 */
package app.layout;

public enum TextDirection {
	VERTICAL,
	LTR,
	RTL
}
