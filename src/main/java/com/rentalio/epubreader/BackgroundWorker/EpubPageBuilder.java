/*
 * Turns one chapter file of a reflowable EPUB into a single HTML string ready for display.
 * loadReflowContent reads the file from disk and decrypts it when the book held by
 * GlobalDataHolder is marked encrypted. It then hands the text and the file's directory to
 * buildHtml. buildHtml edits the DOM with jsoup, injects a stylesheet and scripts read from the
 * app's "Engine/" assets before the closing head tag, and puts reader-setting classes on the html
 * tag. Those settings are stored per user and per book in shared preferences.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import exceptions.ReaderException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class EpubPageBuilder {

    /**
     * Reads a whole asset under "Engine/" using the platform default charset. Any exception yields
     * "", so a missing asset produces an empty style or script tag instead of an error.
     */
    private static String readAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open("Engine/" + fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Throws ReaderException when reading, decrypting or building throws; the cause is printed.
     */
    public static String loadReflowContent(String path, final Context context) throws ReaderException {
        String contentString = "";
        SDKManager.getInstance().getBaseUrlReflowableEpub();
        try {
            File targetFile = new File(path);
            InputStream inputStream = new FileInputStream(targetFile);
            contentString = readStream(inputStream);
            // Decryption is keyed by the bare file name, not the full path; for example
            // "/books/12/OEBPS/ch1.xhtml" passes "ch1.xhtml".
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                contentString = ContentDecryptor.decrypt(contentString, targetFile.getName());
                contentString = checkImageSources(contentString);
            }
            // The parent directory with a trailing slash, for example "/books/12/OEBPS/", becomes
            // both the base href and the text after the BASE_PATH marker.
            contentString = buildHtml(context, contentString, new File(path).getParent().toString() + "/");
        } catch (Exception e) {
            e.printStackTrace();
            // The new ReaderException carries no cause, so the printed stack trace is the only
            // record of what failed.
            throw new ReaderException();
        }
        return contentString;
    }

    /**
     * Re-adds "\n" after each line, so CRLF endings become LF and a last line without a newline
     * gains one. Closing the reader also closes the given stream.
     */
    public static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append("\n");
        }
        reader.close();
        return out.toString();
    }

    /**
     * Returns the decrypted text; throws ReaderException when any step throws.
     */
    public static String readEncryptedFile(String path, Context context) throws ReaderException {
        try {
            File targetFile = new File(path);
            InputStream inputStream = new FileInputStream(targetFile);

            String contentString = readStream(inputStream);
            // Returns only the decrypted text, with none of the page building that
            // loadReflowContent applies.
            return ContentDecryptor.decrypt(contentString, targetFile.getName());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReaderException();
        }
    }

    private static String checkImageSources(String content) {
        String pattern
                = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern mImgPattern = Pattern.compile(pattern);
        Matcher mMatcher = mImgPattern.matcher(content);
        mMatcher.find();
        return content;
    }

    /**
     * path must end with "/". The result is the head-injected HTML with "BASE_PATH" and path
     * appended after it.
     */
    private static String buildHtml(final Context context, String content, String path) {
        Document doc = Jsoup.parse(content);
        Elements scriptList = doc.getElementsByTag("script");
        Elements spanList = doc.getElementsByTag("span");
        // Only the first script tag is checked. jsoup returns "" for a missing attribute, so a
        // script without src is left alone; one whose src contains "http" anywhere loses src and
        // type.
        if (scriptList.size() > 0) {
            Attributes scriptAttributes = scriptList.get(0).attributes();
            if (scriptAttributes.get("src").contains("http")) {
                scriptAttributes.remove("src");
                scriptAttributes.remove("type");
            }
        }
        // Page-break spans are marked only when thumbnails are required. Each gets a class chosen
        // by language ("ar" or "hb" selects the AR variant) and a child span holding its title
        // text; for example title="12" adds <span>12</span>.
        if (SDKManager.getInstance().isThumbnailRequired() && spanList.size() > 0) {
            for (int i = 0; i < spanList.size(); i++) {
                if (spanList.get(i).attributes().get("epub:type") != null &&
                        spanList.get(i).attributes().get("epub:type").equalsIgnoreCase("pagebreak")) {
                    String splitingClass = "";
                    if (SDKManager.getInstance().getSelectedLanguage() != null && (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")))
                        splitingClass = "reflowSingleScrollViewAR";
                    else splitingClass = "reflowSingleScrollView";
                    spanList.get(i).addClass(splitingClass);

                    spanList.get(i).appendElement("span").appendText(spanList.get(i).attributes().get("title"));
                }
            }
        }
        // The DOM is serialized here so the edits above are kept. Every later step is plain string
        // replacement on jsoup's output.
        content = doc.toString();

        String css = "";

        String js = "";
        String styleCSS = "";
        String jsPlugin = "";
        String jsPluginCfi = "";
        String jsMathJax = "";
        String jsBridge = "";
        try {
            styleCSS = "";

            css = "";

            // Four stylesheets are possible. Author reflow picks the "Author" pair, and any
            // direction other than "HORIZONTAL" (ignoring case) replaces the horizontal file read
            // first.
            if (!SDKManager.getInstance().isAuthorReflow()) {
                css = readAsset(context, "StyleReflowableHorizontal.css");
                if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
                    css = readAsset(context, "Style.css");
                }
            } else {
                css = readAsset(context, "StyleAuthorReflowableHorizontal.css");
                if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
                    css = readAsset(context, "StyleAuthorReflow.css");
                }
            }
            styleCSS = "<style>" + css + "</style>";
            js = "<script>" + readAsset(context, "engineInterface.js") + "</script>";
            jsPlugin = "<script>" + readAsset(context, "rangefix.js") + "</script>";
            jsMathJax = "<script>" + readAsset(context, "tex-mml-chtml.js") + "</script>";
            jsPluginCfi = "<script>" + readAsset(context, "readium-cfi.umd.js") + "</script>";
            jsBridge = "<script>" + readAsset(context, "Bridge.js") + "</script>";

        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrlTag = "<base href=\"file://" + path + "\">";
        // Every "</head>" occurrence gets the injection, and a document without one gets none. The
        // injected order is rangefix, readium-cfi, MathJax and Bridge, with engineInterface last.
        content = content.replace("</head>", "\n" + baseUrlTag + "\n" + styleCSS + "\n" + jsPlugin + jsPluginCfi + jsMathJax + jsBridge + "\n" + js + "\n" +
                "<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />" + "\n" + "</head>");

        String bodyClass = "";
        // Preference keys have the form "<userID>_<bookID>_<suffix>" in "setting_panel_pref". The
        // default "Day" adds no mode class.
        String mode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");
        if (mode.equalsIgnoreCase("night")) {
            bodyClass = " nightMode";
        } else if (mode.equalsIgnoreCase("Sepia")) {
            bodyClass = " sepiaMode";
        }
        // The stored font-size value is used verbatim as a class name.
        String fontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");

        String alignClass = "";
        String alignMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode", "0");
        // Codes "1" to "4" map to alignment classes; the default "0" or any other value adds none.
        if (alignMode.equalsIgnoreCase("1")) {
            alignClass = "alignLeft";
        } else if (alignMode.equalsIgnoreCase("2")) {
            alignClass = "alignCenter";
        } else if (alignMode.equalsIgnoreCase("3")) {
            alignClass = "alignRight";
        } else if (alignMode.equalsIgnoreCase("4")) {
            alignClass = "alignJustify";
        }

        String lineheightClass = "";
        String lineHeight = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing", "1");
        // Matching is exact string equality, so the default "1", or a value such as "1.5", adds no
        // class.
        if (lineHeight.equals("1.4")) {
            lineheightClass = "heightLevel1";
        } else if (lineHeight.equals("1.6")) {
            lineheightClass = "heightLevel2";
        } else if (lineHeight.equals("1.8")) {
            lineheightClass = "heightLevel3";
        }


        String fontFamilyKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family";
        String fontFamily = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontFamilyKey, "Default");
        String fontFamilyClass = "Default";
        // "sans" maps to "osans". Any unlisted value keeps the class "Default".
        if (fontFamily.equals("sans")) {
            fontFamilyClass = "osans";
        } else if (fontFamily.equals("georgia")) {
            fontFamilyClass = "georgia";
        } else if (fontFamily.equals("noto")) {
            fontFamilyClass = "noto";
        }else if (fontFamily.equals("times")) {
            fontFamilyClass = "times";
        }else if (fontFamily.equals("arial")) {
            fontFamilyClass = "arial";
        }

        // the right-to-left language check does not change the class list
        boolean rightToLeftLanguage = SDKManager.getInstance().getSelectedLanguage() != null &&
                (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") ||
                SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb"));

        // For example: night mode, "sans", alignment "4", spacing "1.6" and "textSizeTwo" give "
        // nightMode osans alignJustify heightLevel2  textSizeTwo". Empty parts only leave extra
        // spaces.
        bodyClass += " " + fontFamilyClass + " " + alignClass + " " + lineheightClass + "  " + fontSize;

        // Both forms of the opening tag are handled: one with attributes already present and a
        // bare "<html>".
        content = content.replace("<html ", "<html class=\"" + bodyClass + "\" ");
        content = content.replace("<html>", "<html class=\"" + bodyClass + "\">");
        // the base directory follows the markup, after the BASE_PATH marker
        content += "BASE_PATH" + path;
        return content;
    }
}
