package com.gallaren.models.bean;

/**
 * The payload of an area code answer (AreaCodeInfo).
 */
public class AreaCodeData {
}
