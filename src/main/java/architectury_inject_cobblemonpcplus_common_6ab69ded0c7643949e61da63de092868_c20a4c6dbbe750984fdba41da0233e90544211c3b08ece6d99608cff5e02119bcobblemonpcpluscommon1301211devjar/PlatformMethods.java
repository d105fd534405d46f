package architectury_inject_cobblemonpcplus_common_6ab69ded0c7643949e61da63de092868_c20a4c6dbbe750984fdba41da0233e90544211c3b08ece6d99608cff5e02119bcobblemonpcpluscommon1301211devjar;

/**
 * Architectury API platform implementation method class.
 */
public final class PlatformMethods {
    /**
     * @return the current active mod platform.
     */
    public static String getCurrentTarget() {
        // Fixed value in this build; every call returns the same string.
        return "fabric";
    }
}
