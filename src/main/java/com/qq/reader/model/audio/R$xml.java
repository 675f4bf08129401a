/*
 * Declares a holder for xml resource identifiers with no fields, only an empty constructor.
 */
package com.qq.reader.model.audio;

public final class R$xml
{

    public R$xml()
    {
    }
}
