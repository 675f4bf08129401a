package com.qq.reader.model.book.entity.book;

import aq.BookResource;
import position.TextPosition;

/**
 * Mutable holder with public fields. The setters do no checking, and every field starts out null.
 */
public class BookResourceHolder {
    public BookResource coverResource = null;
    public BookResource fileResource = null;
    /**
     * The two text positions have no getters, so callers read these fields directly.
     */
    public TextPosition primaryResource;
    public TextPosition secondaryResource;
    public String resourceTag;

    public BookResourceHolder() {
    }
    
    public BookResource getFileResource() 
    { 
        return this.fileResource;
    }
    
    public BookResource getCoverResource() 
    { 
        return this.coverResource;
    }
    
    public void setResourceTag(String resourceTag)
    {
        this.resourceTag = resourceTag;
    }
    
    public void setFileResource(BookResource fileResource)
    {
        this.fileResource = fileResource;
    }
    
    public void setSecondaryResource(TextPosition secondaryResource)
    {
        this.secondaryResource = secondaryResource;
    }
    
    public void setCoverResource(BookResource coverResource)
    {
        this.coverResource = coverResource;
    }
    
    public void setPrimaryResource(TextPosition primaryResource)
    {
        this.primaryResource = primaryResource;
    }
}
