package app.adblock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an EasyList (Adblock Plus filter list) into four rule lists:
 * [0] blocking rules {pattern, options}, [1] exception rules "@@" {pattern, options},
 * [2] element hiding rules "##" {domains, selector}, [3] element hiding exceptions "#@#"
 * {domains, selector}. Comments, the header and the extended "#?#" / "#$#" rules are skipped.
 */
public class EasyListParser {

    /**
     * Every one of the four lists is always present, possibly empty. An IOException returns the
     * rules read up to that point.
     */
    public ArrayList<List<String[]>> parse(InputStream is) {
        ArrayList<List<String[]>> rules = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            rules.add(new ArrayList<String[]>());
        }
        // Closing the reader in this try block also closes is.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // "[" drops header lines. "#?#" and "#$#" rules are skipped wherever they appear
                // in the line.
                if (line.isEmpty() || line.startsWith("!") || line.startsWith("[")
                        || line.contains("#?#") || line.contains("#$#")) {
                    continue;
                }
                int index;
                // "#@#" is tested before "##", and both before "@@", so any line containing "##"
                // becomes a hiding rule even if it starts with "@@".
                if ((index = line.indexOf("#@#")) >= 0) {
                    rules.get(3).add(new String[]{line.substring(0, index), line.substring(index + 3)});
                } else if ((index = line.indexOf("##")) >= 0) {
                    // Example: "example.com##.banner" gives {"example.com", ".banner"}, and
                    // "##.ad" gives an empty domain part.
                    rules.get(2).add(new String[]{line.substring(0, index), line.substring(index + 2)});
                } else if (line.startsWith("@@")) {
                    rules.get(1).add(splitOptions(line.substring(2)));
                } else {
                    rules.get(0).add(splitOptions(line));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rules;
    }

    private static String[] splitOptions(String rule) {
        // Splits at the last '$'. Example: "||ads.example^$script,third-party" gives
        // {"||ads.example^", "script,third-party"}. With no '$' the options are "".
        int index = rule.lastIndexOf('$');
        if (index < 0) {
            return new String[]{rule, ""};
        }
        return new String[]{rule.substring(0, index), rule.substring(index + 1)};
    }
}
