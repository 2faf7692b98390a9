/*
 * Stand-in for ML Kit's language identifier, which is not served: guesses the language from the
 * text's script and, for Latin text, from common words, and answers later on the main thread.
 * "und" means undetermined.
 */
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageIdentifier {

    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private static final Map<Character.UnicodeScript, String> SCRIPTS = new HashMap<>();
    private static final String[][] WORDS = {
            {"en", "the and is are was of to in it you that this with for not have"},
            {"fr", "le la les et est un une des du que qui dans pour pas tout je vous nous"},
            {"es", "el los las y es un una que del en por para con no todo muy"},
            {"de", "der die das und ist nicht ein eine ich sie zu mit auf den"},
            {"it", "il lo gli e un una che di per non sono tutto"},
            {"pt", "o os as e um uma que em não com para você"},
            {"nl", "de het een en is van niet ik je dat op te"},
    };

    static {
        SCRIPTS.put(Character.UnicodeScript.ARABIC, "ar");
        SCRIPTS.put(Character.UnicodeScript.CYRILLIC, "ru");
        SCRIPTS.put(Character.UnicodeScript.GREEK, "el");
        SCRIPTS.put(Character.UnicodeScript.HEBREW, "he");
        SCRIPTS.put(Character.UnicodeScript.DEVANAGARI, "hi");
        SCRIPTS.put(Character.UnicodeScript.BENGALI, "bn");
        SCRIPTS.put(Character.UnicodeScript.GUJARATI, "gu");
        SCRIPTS.put(Character.UnicodeScript.TAMIL, "ta");
        SCRIPTS.put(Character.UnicodeScript.TELUGU, "te");
        SCRIPTS.put(Character.UnicodeScript.KANNADA, "kn");
        SCRIPTS.put(Character.UnicodeScript.THAI, "th");
        SCRIPTS.put(Character.UnicodeScript.GEORGIAN, "ka");
        SCRIPTS.put(Character.UnicodeScript.HANGUL, "ko");
        SCRIPTS.put(Character.UnicodeScript.HIRAGANA, "ja");
        SCRIPTS.put(Character.UnicodeScript.KATAKANA, "ja");
        SCRIPTS.put(Character.UnicodeScript.HAN, "zh");
    }

    /**
     * @return a task that gives the BCP-47 code of the text's language, or "und".
     */
    public Task<String> identifyLanguage(String text) {
        // The guess runs on the main thread in this stub, where ML Kit runs identification in the
        // background and only calls the listeners on the main thread.
        return Task.onMainThread(() -> guess(text));
    }

    /**
     * This stub judges by letter scripts and short word lists instead of ML Kit's trained model.
     * Each mapped script gives one language, so any Cyrillic text is "ru" and any Han text "zh"
     * here. Letters of unmapped scripts are not counted.
     */
    private static String guess(String text) {
        Map<String, Integer> scriptCounts = new HashMap<>();
        int latin = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) continue;
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.LATIN) latin++;
            else if (SCRIPTS.containsKey(script)) scriptCounts.merge(SCRIPTS.get(script), 1, Integer::sum);
        }
        String best = null;
        int bestCount = latin;
        for (Map.Entry<String, Integer> e : scriptCounts.entrySet()) {
            if (e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        if (bestCount == 0) return UNDETERMINED_LANGUAGE_TAG;
        if (best == null) return guessLatin(text.toLowerCase(Locale.ROOT));
        return best;
    }

    private static String guessLatin(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.split("[^\\p{L}]+")));
        String best = UNDETERMINED_LANGUAGE_TAG;
        int bestScore = 0;
        for (String[] language : WORDS) {
            int score = 0;
            for (String word : language[1].split(" ")) {
                if (words.contains(word)) score++;
            }
            if (score > bestScore) {
                best = language[0];
                bestScore = score;
            }
        }
        return best;
    }
}
