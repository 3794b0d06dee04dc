/*
 * Plain holder for one selector's field name, value and wrapper, used as the map value in
 * SelectorSet. The copy constructor copies the three references, and Print logs name and value at
 * error level.
 */
package com.norbera.common;

import android.util.Log;

public class SelectorVal
{
    private String field;
    private String value;
    private String wrapper;

    public SelectorVal()
    {

    }

    public SelectorVal(SelectorVal val)
    {
        this.field = val.field;
        this.value = val.value;
        this.wrapper = val.wrapper;
    }

    public void Print()
    {
        Log.e("SelectorVal","field = " + field + " val = " + value);
    }

    public void SetName(String fieldVal)
    {
        field = fieldVal;
    }

    public void SetValue(String valueVal)
    {
        value = valueVal;
    }

    public void SetWrapper(String wrapperVal)
    {
        wrapper = wrapperVal;
    }

    public String GetName()
    {
        return field;
    }

    public String GetValue()
    {
        return value;
    }

    public String GetWrapper()
    {
        return wrapper;
    }
}
