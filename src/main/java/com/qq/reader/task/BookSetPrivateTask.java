/*
 * Builds a JSON POST to ReaderUrls.BOOK_SET_PRIVATE_URL that maps each bookmark's text to 0 or 1
 * according to its flag. The constructor serializes the list once and stores the string in
 * jsonString. getRequestContent later returns that stored string, so changes made to the list
 * after construction are not sent.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;

import app.bookmark3.BookmarkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSetPrivateTask extends ReaderProtocolJSONTask
{
    
    public BookSetPrivateTask(NetTaskListener listener, ArrayList<BookmarkInfo> list)
    {
        super(listener);
        mUrl = ReaderUrls.BOOK_SET_PRIVATE_URL;
        // Runs after super(listener) and the URL assignment. If serialization throws a
        // JSONException, jsonString stays null.
        jsonString = getJsonString(list);
    }
    
    private String getJsonString(ArrayList<BookmarkInfo> list)
    {
        String s = null;
        try
        {
            JSONObject jsonobject = new JSONObject();
            JSONObject jsonobject1 = new JSONObject();
            BookmarkInfo bookmarkinfo;
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                bookmarkinfo = (BookmarkInfo) iterator.next();
                int i;
                // A true flag sends 0 and a false flag sends 1. For example, "A" (true) and "B"
                // (false) give books {"A":0,"B":1}, and an empty list gives books {}.
                if (bookmarkinfo.getFlag())
                    i = 0;
                else
                    i = 1;
                // The bookmark text is the key, so a repeated text overwrites the earlier entry
                // and only its last flag is sent.
                jsonobject1.put(bookmarkinfo.getText(), i);
            }
            
            jsonobject.put("plat", "10");
            jsonobject.put("books", jsonobject1);
            s = jsonobject.toString();
        }
        catch (JSONException jsonexception)
        {
            // The error is logged and also printed; the method then returns null.
            Log.printErrStackTrace("BookSetPrivateTask", jsonexception, null, null);
            jsonexception.printStackTrace();
        }
        return s;
    }
    
    public String getContentType()
    {
        return "application/json";
    }
    
    public String getRequestContent()
    {
        return jsonString;
    }
    
    public String getRequestMethod()
    {
        return "POST";
    }
    
    public boolean interuptNoConn()
    {
        return true; // 如果断网就不上传
    }
    
    private transient String jsonString;
    
}
