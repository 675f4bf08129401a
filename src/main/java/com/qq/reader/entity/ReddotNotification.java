/*
 * Describes one red-dot activity notice: id, title, content, link, priority, begin and end time
 * strings, and whether to show it and whether it was read. Fields are set through setters and read
 * back unchanged; nothing here parses the times or compares priorities.
 */
package com.qq.reader.entity;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class ReddotNotification extends BaseGsonBean
{
    /**
     * 是否展示活动红点
     */
    public static enum ReddotVisable
    {
        /**
         * READED carries code 1 and NOREAD code 0; the isReaded field's default of 0 equals
         * NOREAD's code.
         */
        READED(1), NOREAD(0);
        public int code;
        
        private ReddotVisable(int i)
        {
            code = i;
        }
    }
    
    /**
     * 活动ID
     */
    private String id;
    
    /**
     * 活动通知的标题
     */
    private String title;
    
    /**
     * 活动通知的信息
     */
    private String content;
    
    /**
     * 活动通知跳转链接
     */
    private String destUrl;
    
    /**
     * 活动优先级
     */
    private int priority;
    
    /**
     * 活动开始时间
     */
    private String beginTime;
    
    /**
     * 活动结束时间
     */
    private String endTime;
    
    /**
     * 是否展示
     */
    private boolean isShow = false;
    
    /**
     * 是否已读
     */
    private int isReaded = 0;
    
    public String getBeginTime()
    {
        return beginTime;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public String getDestUrl()
    {
        return destUrl;
    }
    
    public String getEndTime()
    {
        return endTime;
    }
    
    public String getId()
    {
        return id;
    }
    
    /**
     * Returns the raw int rather than a ReddotVisable, so a value such as 2 is stored and returned
     * as is.
     */
    public int getIsReaded()
    {
        return isReaded;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public boolean isShow()
    {
        return isShow;
    }
    
    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setDestUrl(String destUrl)
    {
        this.destUrl = destUrl;
    }
    
    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setIsReaded(int isReaded)
    {
        this.isReaded = isReaded;
    }
    
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
    /**
     * Setter for isShow; the flag stays false until this is called.
     */
    public void setShow(boolean isShow)
    {
        this.isShow = isShow;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
