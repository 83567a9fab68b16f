package app.ui.icons;

import shapes.IconPathHelper;

/** String and enum outlines shared by several classes. */
public final class Messages {

    private Messages() {
    }

    public static String concat(String a, String b, String c) {
        return IconPathHelper.concat(a, b, c);
    }

    /** Unboxed enum value (ordinal + 1) of the badge for the given kind: 4 = JPG badge. */
    public static int badgeFor(int kind) {
        return kind + 1;
    }
}
