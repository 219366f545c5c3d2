/*
 * Declares three constants, MODULEA, MODULEB and MODULEC, with no fields or behaviour.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

public enum  Module implements Serializable {
    MODULEA,MODULEB,MODULEC;
}
