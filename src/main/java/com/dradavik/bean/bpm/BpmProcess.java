package com.dradavik.bean.bpm;

/**
 * 工作流步骤
 */
public class BpmProcess {
}
