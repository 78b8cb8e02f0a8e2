package androidx.test.ext.junit;

public final class R {
    private R() {
    }

    public static final class style {
        public static int WhiteBackgroundDialogTheme = 2131755739;
        public static int WhiteBackgroundTheme = 2131755740;

        private style() {
        }
    }
}
