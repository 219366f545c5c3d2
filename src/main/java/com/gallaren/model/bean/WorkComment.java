/*
 * Declares no fields or methods, so its instances carry no data of their own.
 */
package com.gallaren.model.bean;

public class WorkComment {
}
