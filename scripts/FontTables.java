import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the SQL of the font tables that both bundled databases hold (scripts/build-res.sh runs it):
 * styletype(styleid, stylename, sample, locktype, inappid) and textstyle(pos, style0, style1, ...),
 * one textstyle row per character of ALPHABET in that order (A-Z, a-z, 0-9).
 * The styles are Unicode's styled alphabets, each also with combining marks; style 0 is plain ASCII.
 */
public class FontTables {
    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static final int FREE_STYLES = 79; // GentextAdapter shows at most 79 styles; the rest are locked
    static final String LOCKED_IN_APP_ID = "com.fontsnow.purchase.lifetime"; // Config.LIFETIME

    static final List<String> names = new ArrayList<>();
    static final List<String[]> alphabets = new ArrayList<>();

    /** upper, lower, digit: code points of 'A', 'a', '0' in the style (0 keeps the plain character);
     *  holes: pairs of a character and the code point that replaces it, for letters a block lacks. */
    static void style(String name, int upper, int lower, int digit, String holes) {
        String[] letters = new String[ALPHABET.length()];
        for (int i = 0; i < letters.length; i++) {
            char c = ALPHABET.charAt(i);
            int start = i < 26 ? upper : i < 52 ? lower : digit;
            int offset = i < 26 ? i : i < 52 ? i - 26 : i - 52;
            letters[i] = start == 0 ? String.valueOf(c) : new String(Character.toChars(start + offset));
            int hole = holes.indexOf(c);
            if (hole >= 0 && hole % 2 == 0) letters[i] = String.valueOf(holes.charAt(hole + 1));
        }
        names.add(name);
        alphabets.add(letters);
    }

    /** A style given by its 26 lowercase letters (used for both cases) and, if not empty, its 10 digits. */
    static void mapped(String name, String lowercase, String digits) {
        String[] letters = new String[ALPHABET.length()];
        for (int i = 0; i < letters.length; i++) {
            if (i < 52) letters[i] = String.valueOf(lowercase.charAt(i % 26));
            else letters[i] = digits.isEmpty() ? String.valueOf(ALPHABET.charAt(i)) : String.valueOf(digits.charAt(i - 52));
        }
        names.add(name);
        alphabets.add(letters);
    }

    static String quote(String s) {
        return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
    }

    static String styled(String[] letters, String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            int i = ALPHABET.indexOf(c);
            out.append(i < 0 ? String.valueOf(c) : letters[i]);
        }
        return out.toString();
    }

    public static void main(String[] args) {
        style("Normal", 0, 0, 0, "");
        style("Bold", 0x1D400, 0x1D41A, 0x1D7CE, "");
        style("Italic", 0x1D434, 0x1D44E, 0, "h\u210E");
        style("Bold Italic", 0x1D468, 0x1D482, 0, "");
        style("Script", 0x1D49C, 0x1D4B6, 0,
                "B\u212CE\u2130F\u2131H\u210BI\u2110L\u2112M\u2133R\u211Be\u212Fg\u210Ao\u2134");
        style("Bold Script", 0x1D4D0, 0x1D4EA, 0, "");
        style("Fraktur", 0x1D504, 0x1D51E, 0, "C\u212DH\u210CI\u2111R\u211CZ\u2128");
        style("Double Struck", 0x1D538, 0x1D552, 0x1D7D8, "C\u2102H\u210DN\u2115P\u2119Q\u211AR\u211DZ\u2124");
        style("Bold Fraktur", 0x1D56C, 0x1D586, 0, "");
        style("Sans", 0x1D5A0, 0x1D5BA, 0x1D7E2, "");
        style("Sans Bold", 0x1D5D4, 0x1D5EE, 0x1D7EC, "");
        style("Sans Italic", 0x1D608, 0x1D622, 0, "");
        style("Sans Bold Italic", 0x1D63C, 0x1D656, 0, "");
        style("Monospace", 0x1D670, 0x1D68A, 0x1D7F6, "");
        style("Circled", 0x24B6, 0x24D0, 0x245F, "0\u24EA");
        style("Negative Circled", 0x1F150, 0x1F150, 0x2775, "0\u24FF");
        style("Parenthesized", 0x1F110, 0x249C, 0x2473, "00");
        style("Fullwidth", 0xFF21, 0xFF41, 0xFF10, "");
        style("Squared", 0x1F130, 0x1F130, 0, "");
        style("Negative Squared", 0x1F170, 0x1F170, 0, "");
        mapped("Small Caps", "\u1D00\u0299\u1D04\u1D05\u1D07\uA730\u0262\u029C\u026A\u1D0A\u1D0B\u029F\u1D0D"
                + "\u0274\u1D0F\u1D18\u01EB\u0280\uA731\u1D1B\u1D1C\u1D20\u1D21x\u028F\u1D22", "");
        mapped("Tiny", "\u1D43\u1D47\u1D9C\u1D48\u1D49\u1DA0\u1D4D\u02B0\u2071\u02B2\u1D4F\u02E1\u1D50"
                + "\u207F\u1D52\u1D56q\u02B3\u02E2\u1D57\u1D58\u1D5B\u02B7\u02E3\u02B8\u1DBB",
                "\u2070\u00B9\u00B2\u00B3\u2074\u2075\u2076\u2077\u2078\u2079");

        // Every base style again with a combining mark after each character
        String[][] marks = {{"Strike", "\u0336"}, {"Underline", "\u0332"}, {"Slash", "\u0338"},
                {"Double Underline", "\u0333"}, {"Overline", "\u0305"}};
        int bases = names.size();
        for (String[] mark : marks) {
            for (int b = 0; b < bases; b++) {
                String[] letters = new String[ALPHABET.length()];
                for (int i = 0; i < letters.length; i++) letters[i] = alphabets.get(b)[i] + mark[1];
                names.add(names.get(b) + " " + mark[0]);
                alphabets.add(letters);
            }
        }

        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        out.println("BEGIN;");
        out.println("CREATE TABLE styletype(styleid INTEGER, stylename TEXT, sample TEXT, locktype TEXT, inappid TEXT);");
        for (int id = 0; id < names.size(); id++) {
            boolean free = id < FREE_STYLES;
            out.println("INSERT INTO styletype VALUES(" + id + ", " + quote(names.get(id)) + ", "
                    + quote(styled(alphabets.get(id), "Fonts Now")) + ", " + quote(free ? "N" : "Y") + ", "
                    + quote(free ? null : LOCKED_IN_APP_ID) + ");");
        }
        StringBuilder columns = new StringBuilder("pos INTEGER");
        for (int id = 0; id < names.size(); id++) columns.append(", style").append(id).append(" TEXT");
        out.println("CREATE TABLE textstyle(" + columns + ");");
        for (int pos = 0; pos < ALPHABET.length(); pos++) {
            StringBuilder row = new StringBuilder(String.valueOf(pos));
            for (String[] letters : alphabets) row.append(", ").append(quote(letters[pos]));
            out.println("INSERT INTO textstyle VALUES(" + row + ");");
        }
        out.println("COMMIT;");
    }
}
