/*
 * Holds fixed strings: the base addresses of the test and production services, and a relative
 * login path that begins with a slash.
 */
package com.belvalin.insurance.claimlib.constant;

/**
 * 功能：常量类
 */
public class ConstantStr {

    /**请求地址*/
    public static final String DEBUG_BASEURL = "https://test.benefits.example/employeeBenefits";     //测试环境
    public static final String RELEASE_BASEURL = "https://www.benefits.example/employeeBenefits";     //正式环境

    //==================url================//
    public static final String login = "/rest/external/h5/login/index";             //登录

}
