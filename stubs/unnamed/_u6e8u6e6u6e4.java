/*
 * Stand-in for the program's hidden-string decoder, which is not in the sources.
 * It decodes nothing and holds no table: every id gives the placeholder "~" + the id in four digits.
 */
package unnamed;

public final class _u6e8u6e6u6e4 {
	private _u6e8u6e6u6e4() {}

	public static String _۟ۦۥ(int id) {
		return String.format("~%04d", id);
	}

	public static String $(int id) {
		return String.format("~%04d", id);
	}
}
