/*
 * Builds the same display HTML as EpubPageBuilder with a lighter pipeline. It reads the chapter
 * whole through commons-io, decrypts it when the book is encrypted, and injects assets and
 * reader-setting classes. Unlike the fuller builder, it skips page-break span handling and
 * MathJax. It loads Parse.js as the bridge script, knows only the sans, georgia and noto font
 * families, and re-serializes the DOM only when a remote script src was stripped.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import exceptions.ReaderException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class EpubPageBuilderLite {

    /**
     * Reads a whole "Engine/" asset with the platform default charset and returns "" on any
     * exception, leaving an empty tag in the page.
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

    public static String readStream(InputStream is) throws Exception {
        // IOUtils.toString keeps line endings as they are and uses the default charset. It does
        // not close the stream, so the caller must close it.
        return IOUtils.toString(is);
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
            // Closed here because readStream leaves the stream open.
            inputStream.close();
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                // Decryption is keyed by the bare file name, for example "ch1.xhtml".
                contentString = ContentDecryptor.decrypt(contentString, targetFile.getName());
                contentString = checkImageSources(contentString);
            }
            // The parent directory plus "/" feeds both the base href and the BASE_PATH suffix.
            contentString = buildHtml(context, contentString, new File(path).getParent().toString() + "/");
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is not attached to the ReaderException; only the printed trace records it.
            throw new ReaderException();
        }
        return contentString;
    }

    private static String checkImageSources(String content) {
        String pattern
                = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern mImgPattern = Pattern.compile(pattern);
        Matcher mMatcher = mImgPattern.matcher(content);
        mMatcher.find();
        return content;
    }

    private static String buildHtml(final Context context, String content, String path) {
        // Only the first script is inspected, and a missing src reads as "" in jsoup. When nothing
        // is stripped, the original text is kept untouched and jsoup's normalized output is
        // discarded.
        Document doc = Jsoup.parse(content);
        Elements elements = doc.getElementsByTag("script");
        if (elements.size() > 0) {
            Attributes scriptAttributes = elements.get(0).attributes();
            if (scriptAttributes.get("src").contains("http")) {
                scriptAttributes.remove("src");
                scriptAttributes.remove("type");
                content = doc.toString();
            }
        }
        String css = "";
        String js = "";
        String styleCSS = "";
        String jsPlugin = "";
        String jsPluginCfi = "";
        String jsBridge = "";
        try {
            styleCSS = "";

            css = "";

            // Author reflow picks the "Author" stylesheet pair. Any direction other than
            // "HORIZONTAL" (ignoring case) replaces the horizontal file read first.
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
            jsPluginCfi = "<script>" + readAsset(context, "readium-cfi.umd.js") + "</script>";
            // The bridge slot is filled from Parse.js here, where the fuller builder uses
            // Bridge.js.
            jsBridge = "<script>" + readAsset(context, "Parse.js") + "</script>";

        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrlTag = "<base href=\"file://" + path + "\">";
        // Injected before every "</head>" in the order rangefix, readium-cfi, Parse, with
        // engineInterface last. With no "</head>", nothing is injected.
        content = content.replace("</head>", "\n" + baseUrlTag + "\n" + styleCSS + "\n" + jsPlugin + jsPluginCfi + jsBridge + "\n" + js + "\n" +
                "<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />" + "\n" + "</head>");

        String bodyClass = "";
        // Settings come from "setting_panel_pref" under keys of the form
        // "<userID>_<bookID>_<suffix>", so each user and book keeps its own values.
        String mode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");
        if (mode.equalsIgnoreCase("night")) {
            bodyClass = " nightMode";
        } else if (mode.equalsIgnoreCase("Sepia")) {
            bodyClass = " sepiaMode";
        }
        String fontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");

        String alignClass = "";
        String alignMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode", "0");
        // Alignment codes "1" to "4" map to classes, and anything else adds none.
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
        // Exact matches only; the default "1" adds no line-height class.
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
        // "times" and "arial" are not mapped here, so they fall back to "Default" like any other
        // unlisted value.
        if (fontFamily.equals("sans")) {
            fontFamilyClass = "osans";
        } else if (fontFamily.equals("georgia")) {
            fontFamilyClass = "georgia";
        } else if (fontFamily.equals("noto")) {
            fontFamilyClass = "noto";
        }
        // For example: sepia mode, "georgia", alignment "2", spacing "1.4" and "textSizeOne" give
        // " sepiaMode georgia alignCenter heightLevel1  textSizeOne".
        bodyClass += " " + fontFamilyClass + " " + alignClass + " " + lineheightClass + "  " + fontSize;

        // Covers both the tag with attributes and the bare "<html>" form.
        content = content.replace("<html ", "<html class=\"" + bodyClass + "\" ");
        content = content.replace("<html>", "<html class=\"" + bodyClass + "\">");
        // the base directory follows the markup, after the BASE_PATH marker
        content += "BASE_PATH" + path;
        return content;
    }
}
