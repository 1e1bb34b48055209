/*
 * Static helpers for views and strings. Fonts are loaded from the app's assets through
 * MyApp.mContext and applied to TextViews, either directly or by walking a view tree recursively.
 * Text fields are checked for emptiness. Strings are percent-escaped, stripped to digits, split at
 * a decimal point or checked as email addresses.
 */
package taltetra.videoplayerplus.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import taltetra.videoplayerplus.application.MyApp;

public class TextUtil {

    public static final String EMPTY = "";


    /**
     * Recursively hides every leaf view (alpha 0) under the given view and returns those leaves;
     * ViewGroups themselves stay visible and are not added.
     */
    public static ArrayList<View> override2Alpha(Context context, View view) {
        ArrayList<View> views = new ArrayList<>();
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    views.addAll(override2Alpha(context, child));
                }
            } else {
                // Only leaves are faded out. Containers keep their alpha, so a caller can later
                // fade in each returned leaf on its own.
                view.setAlpha(0);
                views.add(view);
            }
        } catch (Exception ignored) {
        }

        return views;
    }

    /**
     * Recursively sets the light font on all TextView-s under the given view
     */
    public static void overrideFonts(final Context context, final View view) {

        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (view instanceof TextView) {
                setLightFont(((TextView) view));
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Applies setCubeFont to every TextView in the tree. Any exception during the walk is
     * swallowed, so a partly styled tree is possible.
     */
    public static void overrideGameFonts(final Context context, final View view) {

        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideGameFonts(context, child);
                }
            } else if (view instanceof TextView) {
                setCubeFont(((TextView) view));
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * The Typeface is created from the asset on every call. MyApp.mContext must already be set, or
     * this throws. setGameFont loads the same asset.
     */
    public static void setCubeFont(TextView... tv) {
        Typeface tf = Typeface.createFromAsset(MyApp.mContext.getAssets(), "CenturyGothicRegular.ttf");
        for (TextView view :
                tv) {
            view.setTypeface(tf);
        }
    }

    public static void setMediaFont(TextView... tv) {
        Typeface tf = Typeface.createFromAsset(MyApp.mContext.getAssets(), "puppy_paws.ttf");
        for (TextView view :
                tv) {
            view.setTypeface(tf);
        }
    }

    public static void setLightFont(TextView... tv) {
        Typeface tf = Typeface.createFromAsset(MyApp.mContext.getAssets(), "titilliumweb_regular.ttf");
        for (TextView view :
                tv) {
            view.setTypeface(tf);
        }
    }

    public static void setBoldFont(TextView... tv) {
        Typeface tf = Typeface.createFromAsset(MyApp.mContext.getAssets(), "titilliumweb_bold.ttf");
        for (TextView view :
                tv) {
            view.setTypeface(tf);
        }
    }

    public static void setGameFont(TextView... tv) {
        Typeface tf = Typeface.createFromAsset(MyApp.mContext.getAssets(), "CenturyGothicRegular.ttf");
        for (TextView view :
                tv) {
            view.setTypeface(tf);
        }
    }


    /**
     * Every view is checked, and the loop does not stop at the first empty one, so all empty
     * fields show their error at once. Text made only of spaces counts as filled.
     */
    public static boolean baseFieldsValidation(TextView... views) {
        boolean isValid = true;
        for (int i = 0; i < views.length; i++) {
            if (views[i].getText().toString().isEmpty()) {
                isValid = false;
                views[i].setError("Required field");
            } else {
                try {
                    views[i].setError(null);
                } catch (Exception e) {
                }
            }
        }

        return isValid;
    }


    /**
     * Encodes the string to bytes in the given charset. It keeps printable ASCII from 0x21 to 0x7E
     * except quote, percent, angle brackets, square brackets, backslash, caret, backtick and
     * braces. Every other byte becomes %XX in upper-case hex. For example, "a b" becomes "a%20b".
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String instance, String enc)
            throws UnsupportedEncodingException {
        byte[] bytes = instance.getBytes(enc);
        StringBuilder out = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            char c;
            // Java bytes are signed, so 256 is added to negative values to get 0 to 255. For
            // example, -61 becomes 195, written as %C3.
            int bu = (bytes[i] < 0) ? bytes[i] + 256 : bytes[i];
            if (bu > 0X20 && bu < 0X7F && bu != 0X22 && bu != 0X25 && bu != 0X3C
                    && bu != 0X3E && bu != 0X20 && bu != 0X5B && bu != 0X5C
                    && bu != 0X5D && bu != 0X5E && bu != 0X60 && bu != 0X7B
                    && bu != 0X7C && bu != 0X7D) {
                c = (char) bu;
                out.append(c);
            } else {
                out.append(String.format("%%%02X", bu));
            }
        }
        return out.toString();
    }

    /**
     * Uses UTF-8. Every Java platform must support it, so the checked exception is rethrown
     * unchecked instead of being declared.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String instance) {
        try {
            return stringByAddingPercentEscapesUsingEncoding(instance, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("Java platforms are required to support UTF-8");
        }
    }


    /**
     * Keeps only the ASCII digits, in order. For example, "+1 (555) 12" gives "155512", and a
     * string with no digits gives "".
     */
    public static String getNumberFromString(String number) {
        String temp = "";
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                temp = temp + c;
            }
        }

        return temp;
    }


    /**
     * Characters before the first '.' form the whole part, and later characters form the fraction.
     * Any further '.' is dropped. "3.5" gives ["3","5"], ".25" gives ["0","25"], "7" gives
     * ["7","00"], and "1.2.3" gives ["1","23"].
     */
    public static String[] splitDouble(String doubleString) {
        String value1 = "";
        String value2 = "";
        boolean isPoint = false;
        for (int i = 0; i < doubleString.length(); i++) {

            char c = doubleString.charAt(i);
            if (c == '.') {
                isPoint = true;
            } else if (isPoint) {
                value2 = value2 + c;
            } else {
                value1 = value1 + c;
            }
        }


        if (value1.isEmpty()) {
            value1 = "0";
        }

        if (value2.isEmpty()) {
            value2 = "00";
        }

        return new String[]{value1, value2};

    }


    /**
     * Counts the characters before the decimal point after rounding to at most two fraction
     * digits. 123.456 formats as "123.46" and gives 3. The pattern has no required integer digit,
     * so 0.5 formats as ".5" and gives 0. A minus sign is counted. The separator comes from the
     * default locale, and where it is not '.', the whole formatted length is returned.
     */
    public static int getStartDoubleLength(double value) {
        DecimalFormat formatter = new DecimalFormat("##.##");
        String string = formatter.format(value);

        int startLength = 0;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == '.') {
                break;
            }
            ++startLength;
        }

        return startLength;
    }

    /**
     * Null, empty and whitespace-only strings are invalid.
     */
    public static boolean isValidValue(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidEmailAddress(String email) {
        boolean valid = false;
        try {
            // Both parsing in the constructor and validate() report bad syntax with
            // AddressException. Either case returns false.
            InternetAddress emailAddr = new InternetAddress(email);

            emailAddr.validate();
            valid = true;

        } catch (AddressException ex) {
            valid = false;
        }

        return valid;
    }
}
