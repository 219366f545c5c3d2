/* Stand-in for Umeng push (not served by any registry): a pushed message. */
package com.umeng.message.entity;

public class UMessage {
    public String ticker;
    public String title;
    public String text;
    public String custom;
}
