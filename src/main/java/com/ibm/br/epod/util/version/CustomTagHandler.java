/*
 * Html.TagHandler that renders li items as bullet lines. An opening li appends " • " and a closing
 * one a line break, so "<li>A</li>" becomes " • A" on its own line; other tags add nothing.
 */
package com.ibm.br.epod.util.version;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if ("li".equals(tag)) {
            if(opening){
                output.append(" \u2022 ");
            }else{
                output.append("\n");
            }


        }
    }
}
