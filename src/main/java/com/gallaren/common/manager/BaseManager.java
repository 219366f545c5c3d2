/*
 * Base class giving each manager a BaseLogic typed to ResponseData.
 */
package com.gallaren.common.manager;

/**
 * 所有manager的基类
 */
public class BaseManager {
    protected BaseLogic<ResponseData> logic = new BaseLogic<>();
}
