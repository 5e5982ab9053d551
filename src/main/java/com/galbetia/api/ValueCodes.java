/*
 * Collects shared int codes plus one mutable static string, currentValue, that any class can
 * overwrite and read to track the value of the screen being shown. Each code's name repeats its
 * decimal value even where the literal is written in hex, so VALUE_12289 is 0x3001 = 3·4096 + 1.
 * Going by the trailing comments, related meanings share a high byte: 0x30xx and 0x31xx for
 * project and approval states, 0x40xx for the user's role, 0x60xx for project and package stages,
 * 0x10xx for processing types.
 */
package com.galbetia.api;

/**
 * 公共类型值
 */
public class ValueCodes {
    //当前显示对应界面值
    public static String currentValue;
    /**
     * This group is written in decimal, unlike most below; 8193 is 0x2001, just under the 0x2101
     * completed code.
     */
    public static final int VALUE_8193 = 8193;//质量问题
    public static final int VALUE_8194 = 8194;//数量不足
    public static final int VALUE_8195 = 8195;//提前中断
    public static final int VALUE_8197 = 8197;//暂停
    public static final int VALUE_8198 = 8198;//开始
    public static final int VALUE_8200 = 8200;//取消
    public static final int VALUE_8201 = 8201;//确定
    public static final int VALUE_8199 = 8199;
    public static final int VALUE_8705 = 8705;//进行，继续
    public static final int VALUE_8209 = 8209;//重置
    public static final int VALUE_8210 = 8210;//停止
    public static final int VALUE_8208 = 8208;
    /**
     * 0x100 = 1·256 + 0 and 0x101 = 1·256 + 1.
     */
    public static final int VALUE_256 = 0x100;
    public static final int VALUE_257 = 0x101;
    /**
     * 0x20013 = 2·65536 + 19 = 131091, the only code here above 0xFFFF.
     */
    public static final int VALUE_131091 = 0x20013;
    public static final int VALUE_8449 = 0x2101;//已完成
    public static final int VALUE_8450 = 0x2102;
    public static final int VALUE_8962 = 0x2302;
    public static final int VALUE_8963 = 0x2303;

    public static final int VALUE_12289 = 0x3001;//复审通过
    public static final int VALUE_12290 = 0x3002;//报名
    public static final int VALUE_12291 = 0x3003;//复审驳回
    public static final int VALUE_12292 = 0x3004;//题库测试
    public static final int VALUE_12293 = 0x3005;//进行中
    public static final int VALUE_12294 = 0x3006;//质量审核
    public static final int VALUE_12295 = 0x3007;//已放弃
    /**
     * Upload states are declared out of order: 28674 and 28675 appear here, while 28673 is further
     * down.
     */
    public static final int VALUE_28674 = 0x7002;//已上传
    public static final int VALUE_28675 = 0x7003;//已接受
    public static final int VALUE_12296 = 0x3008;//已备案
    /**
     * 0x309 = 3·256 + 9 = 777; despite its hex form it lies outside the 0x30xx range of the
     * surrounding states.
     */
    public static final int VALUE_777 = 0x309;
    /**
     * After 0x3008 the next state code is 0x3010, not 0x3009: 0x3010 = 12288 + 16 = 12304.
     */
    public static final int VALUE_12304 = 0x3010;//已结束
    public static final int VALUE_12305 = 0x3011;//未达到最少参与人数上限，拒绝参与
    public static final int VALUE_12306 = 0x3012;//未达到最少参与人数上限，保持等待
    public static final int VALUE_12320 = 0x3020;//已暂停
    public static final int VALUE_12545 = 0x3101;//待审批
    public static final int VALUE_12546 = 0x3102;//已审批
    public static final int VALUE_12547 = 0x3103;//已驳回
    /**
     * Role codes are out of order; 0x4001 follows 0x4004.
     */
    public static final int VALUE_16386 = 0x4002;//我是采集者
    public static final int VALUE_16387 = 0x4003;//我是申请人
    public static final int VALUE_16388 = 0x4004;//我是指定者
    public static final int VALUE_16385 = 0x4001;//我创建的
    public static final int VALUE_16389 = 0x4005;//我是追加申请人
    public static final int VALUE_20481 = 0x5001;
    public static final int VALUE_20482 = 0x5002;
    public static final int VALUE_24577 = 0x6001;//未开始项目
    public static final int VALUE_24578 = 0x6002;//进行中项目
    public static final int VALUE_24579 = 0x6003;//已完成项目
    /**
     * Stage codes jump from 0x6003 to 0x6006 and later to 0x6010 = 24592, so a numeric range over
     * them also covers unnamed values.
     */
    public static final int VALUE_24582 = 0x6006;//装包中、重新装包
    public static final int VALUE_24583 = 0x6007;//上传中、待上传
    public static final int VALUE_24584 = 0x6008;//已上传、已接收
    public static final int VALUE_24585 = 0x6009;//已放弃
    public static final int VALUE_24592 = 0x6010;//音频后续处理完成
    public static final int VALUE_28673 = 0x7001;//待上传
    /**
     * The small codes equal their names: 1 to 9, and 0x10 = 16, 0x11 = 17, 0x12 = 18.
     */
    public static final int VALUE_1 = 0x1;
    public static final int VALUE_2 = 0x2;
    public static final int VALUE_3 = 0x3;
    public static final int VALUE_4 = 0x4;
    public static final int VALUE_16 = 0x10;
    /**
     * Processing-type codes start at 0x1001; 0x1010 = 4096 + 16 = 4112 leaves 4101 to 4111
     * unnamed.
     */
    public static final int VALUE_4097 = 0x1001;//语音识别
    public static final int VALUE_4098 = 0x1002;//百度识别
    public static final int VALUE_4099 = 0x1003;
    public static final int VALUE_4100 = 0x1004;
    public static final int VALUE_4112 = 0x1010;//文本校对
    public static final int VALUE_4113 = 0x1011;
    public static final int VALUE_4114 = 0x1012;//语音校对
    public static final int VALUE_4115 = 0x1013;//音频质检
    public static final int VALUE_4116 = 0x1014;
    public static final int VALUE_4117 = 0x1015;
    public static final int VALUE_4118 = 0x1016;
    public static final int VALUE_4119 = 0x1017;
    public static final int VALUE_17 = 0x11;
    public static final int VALUE_4120 = 0x1018;//语音切分
    public static final int VALUE_5 = 0x5;
    public static final int VALUE_6 = 0x6;
    public static final int VALUE_7 = 0x7;
    public static final int VALUE_8 = 0x8;
    public static final int VALUE_9 = 0x9;
    public static final int VALUE_18 = 0x12;
    /**
     * 0x1019 = 4121 follows 0x1018 but is declared last, after the small codes.
     */
    public static final int VALUE_4121 = 0x1019;
}
