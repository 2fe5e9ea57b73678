/*
 * Lists signing options with int codes 0 to 5, and a static valueOf(int) maps a code back to its
 * constant.
 */
package com.torbenia.sign;

/**
 * 签名所带选项
 */
public enum SignOption {
	    ISINCLUDECERT(0),        ///< 是否包含签名证书
	    ISINCLUDEAUTH(1),        ///< 是否包含属性
	    ISINCLUDESIGNTIME(2),    ///< 是否包含签名时间
	    ISVERIFYCERT(3),         ///< 是否验证签名证书
	    ISATTACHED_ENVELOP(4),   ///< 是否Attached或数字信封方式
        ISQ7(5);
	
	
	
	private int value = 0;

	private SignOption(int value) {
		this.value = value;
	}
	
	/**
	 * Overloads the built-in valueOf(String), so an int argument selects this one, and any code
	 * outside 0 to 5 returns null.
	 */
	public static SignOption valueOf(int value) {   //    手写的从int到enum的转换函数
		switch (value) {
		case 0:
			return ISINCLUDECERT;
		case 1:
			return ISINCLUDEAUTH;	
		case 2:
			return ISINCLUDESIGNTIME;	
		case 3:
			return ISVERIFYCERT;
		case 4:
			return ISATTACHED_ENVELOP;
		case 5:
			return ISQ7;
			
		default:
			return null;
		}
	}
	
	public int value() {
		return this.value;
	}
	
}
