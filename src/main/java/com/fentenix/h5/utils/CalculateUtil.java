/*
 * Decimal arithmetic helpers that run each operation through BigDecimal. The double overloads pass
 * each argument through Double.toString, so 0.1 is taken as exactly 0.1 rather than its binary
 * expansion, and the answer is converted back to double. The String varargs overloads fold left to
 * right over all arguments and return the BigDecimal itself. Division and rounding round HALF_UP,
 * either at the caller's scale or at DEF_DIV_SCALE.
 */
package com.fentenix.h5.utils;

import java.math.BigDecimal;

public class CalculateUtil {
	private CalculateUtil(){
		
	}
	
	/**
	 * 加法计算
	 */
	public static double add(double v1,double v2){                    
        // Because of the string conversion, add(0.1, 0.2) returns 0.3, while plain double addition
        // gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));                    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));                    
        return b1.add(b2).doubleValue();                 
   }
	
	/**
	 * 加法计算
	 */
	public static BigDecimal add(String... var) throws Exception{
		// A null or empty argument list is rejected. Each string must be a valid BigDecimal
		// literal, otherwise the BigDecimal constructor throws NumberFormatException.
		if(var==null || var.length==0){
			throw new IllegalArgumentException("The vars length must be >0");
		}
		int len = var.length;
		if(len ==1){
			return new BigDecimal(var[0]);
		}else{
			// The first value is the starting total and each later value is applied to it in turn.
			BigDecimal result = new BigDecimal(var[0]);
			for(int i=1;i<len;i++){
				result = result.add(new BigDecimal(var[i]));
			}
			return result;
		}
	}
	
	/**
	 * 减法计算
	 */
	public static double sub(double v1,double v2){                    
        BigDecimal b1 = new BigDecimal(Double.toString(v1));                    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));                    
        return b1.subtract(b2).doubleValue();                 
   }
	
	/**
	 * 减法计算
	 */
	public static BigDecimal sub(String... var) throws Exception{
		if(var==null || var.length==0){
			throw new IllegalArgumentException("The vars length must be >0");
		}
		int len = var.length;
		if(len ==1){
			return new BigDecimal(var[0]);
		}else{
			// Everything after the first value is subtracted from it, so sub("10","3","2") gives
			// 5.
			BigDecimal result = new BigDecimal(var[0]);
			for(int i=1;i<len;i++){
				result = result.subtract(new BigDecimal(var[i]));
			}
			return result;
		}
	}
	
	/**
	 * 乘法计算
	 */
	public static double mul(double v1,double v2){                    
        BigDecimal b1 = new BigDecimal(Double.toString(v1));                    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));                    
        return b1.multiply(b2).doubleValue();                 
   }
	
	/**
	 * 乘法计算
	 */
	public static BigDecimal mul(String... var) throws Exception{
		if(var==null || var.length==0){
			throw new IllegalArgumentException("The vars length must be >0");
		}
		int len = var.length;
		if(len ==1){
			return new BigDecimal(var[0]);
		}else{
			// There is no rounding, so the result scale is the sum of the operand scales: "1.5"
			// times "2.25" gives 3.375.
			BigDecimal result = new BigDecimal(var[0]);
			for(int i=1;i<len;i++){
				result = result.multiply(new BigDecimal(var[i]));
			}
			return result;
		}
	}
	
	/**
	 * The number of decimal places used by div(double,double) and by every step of the varargs
	 * div.
	 */
	private static final int DEF_DIV_SCALE = 10; 
	
	/**
	 * 除法计算(默认保留10位小数)
	 */
	public static double div(double v1,double v2){                    
        return div(v1,v2,DEF_DIV_SCALE);                 
   }
	
	/**
	 * 除法运算（精确运算，含精度）
	 * scale 精确的小数点位数
	 */
	public static double div(double v1,double v2,int scale){                    
        // A negative scale is rejected here. A zero divisor makes BigDecimal.divide throw
        // ArithmeticException.
        if(scale<0){     
            throw new IllegalArgumentException(     
                "The scale must be a positive integer or zero");     
        }  
        BigDecimal b1 = new BigDecimal(Double.toString(v1));                    
        BigDecimal b2 = new BigDecimal(Double.toString(v2));                    
        // With scale 2, 1/3 gives 0.33 and 2/3 rounds up to 0.67.
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();                 
   }
	
	/**
	 * 除法计算
	 */
	public static BigDecimal div(String... var) throws Exception{
		if(var==null || var.length==0){
			throw new IllegalArgumentException("The vars length must be >0");
		}
		int len = var.length;
		if(len ==1){
			return new BigDecimal(var[0]);
		}else{
			BigDecimal result = new BigDecimal(var[0]);
			for(int i=1;i<len;i++){
				// Rounding happens at every step, so errors can add up. div("1","3","3") first
				// gives 0.3333333333, then 0.1111111111.
				result = result.divide(new BigDecimal(var[i]),DEF_DIV_SCALE,BigDecimal.ROUND_HALF_UP);
			}
			return result;
		}
	}
	
	/**
	 * 除法计算
	 * 
	 * scale = 小数点后几位
	 */
	public static BigDecimal div(String v1,String v2,int scale){
		if(scale<0){     
            throw new IllegalArgumentException(     
                "The scale must be a positive integer or zero");     
        } 
		BigDecimal b1 = new BigDecimal(v1);                    
        BigDecimal b2 = new BigDecimal(v2);
        // Same as the double version, but it keeps the exact BigDecimal result at the given scale.
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * 四舍五入保留scale位小数
	 */
	public static BigDecimal round(String value,int scale){
		if(scale<0){     
            throw new IllegalArgumentException(     
                "The scale must be a positive integer or zero");     
        } 
		BigDecimal b = new BigDecimal(value);                    
        // Dividing by one at the target scale is what performs the rounding. round("2.345",2)
        // gives 2.35, and HALF_UP moves ties away from zero, so "-2.345" gives -2.35.
        return b.divide(new BigDecimal("1"),scale,BigDecimal.ROUND_HALF_UP);
	}
}
