/*
 * Carries one key string and one value string as a BaseGsonBean, with plain getters and setters
 * and no checks, so either field stays null until it is set.
 */
package com.qq.reader.entity;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class EncryptKVBean extends BaseGsonBean
{
    private String encryptKey ;
    
    private String encryptValue ;
    
    public String getEncryptKey ()
    {
        return encryptKey;
    }
    
    public String getEncryptValue ()
    {
        return encryptValue;
    }
    
    public void setEncryptKey ( String encryptKey )
    {
        this.encryptKey = encryptKey;
    }
    
    public void setEncryptValue ( String encryptValue )
    {
        this.encryptValue = encryptValue;
    }
}
