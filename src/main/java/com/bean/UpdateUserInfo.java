/*
 * Key/value pair of Strings persisted through LitePal; both default to empty.
 */
package com.bean;

import org.litepal.crud.DataSupport;

public class UpdateUserInfo extends DataSupport{
    public String key = "";
    public String value = "";
}
