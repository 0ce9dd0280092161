package com.dradavik.bean.bpm;

/**
 * 工作流运行记录
 */
public class BpmRunProcess {
}
