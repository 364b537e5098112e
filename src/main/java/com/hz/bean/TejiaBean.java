package com.hz.bean;

/**
 * One of the value tab's goods: a good like the others, listed apart.
 */
public class TejiaBean extends MiaoShaBean {
}
