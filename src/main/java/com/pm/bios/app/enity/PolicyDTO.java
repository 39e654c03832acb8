package com.pm.bios.app.enity;

/**
 * 最新政策，字段与通知公告相同
 */
public class PolicyDTO extends MessageDTO {
}
