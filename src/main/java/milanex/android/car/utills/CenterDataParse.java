/*
 * Maps numeric codes from vehicle data to display strings from the app resources, and maps a
 * heading angle to one of eight direction codes. Codes without a match give a fallback instead of
 * failing.
 */
package milanex.android.car.utills;

import android.content.Context;

import milanex.android.car.R;

public class CenterDataParse {
	
	public static String checkAram(int alarm,Context context){
		String loc="";
		// Codes 0 to 31 and 33 to 36 each pick their own a_N string; 32 and anything else,
		// including negatives, give no_alarm.
		loc=alarm==0?context.getString(R.string.a_0):
			alarm==1?context.getString(R.string.a_1):
			alarm==2?context.getString(R.string.a_2):
			alarm==3?context.getString(R.string.a_3):
			alarm==4?context.getString(R.string.a_4):
			alarm==5?context.getString(R.string.a_5):
			alarm==6?context.getString(R.string.a_6):
			alarm==7?context.getString(R.string.a_7):
			alarm==8?context.getString(R.string.a_8):
			alarm==9?context.getString(R.string.a_9):
			alarm==10?context.getString(R.string.a_10):
			alarm==11?context.getString(R.string.a_11):
			alarm==12?context.getString(R.string.a_12):
			alarm==13?context.getString(R.string.a_13):
			alarm==14?context.getString(R.string.a_14):
			alarm==15?context.getString(R.string.a_15):
			alarm==16?context.getString(R.string.a_16):
			alarm==17?context.getString(R.string.a_17):
			alarm==18?context.getString(R.string.a_18):
			alarm==19?context.getString(R.string.a_19):
			alarm==20?context.getString(R.string.a_20):
			alarm==21?context.getString(R.string.a_21):
			alarm==22?context.getString(R.string.a_22):
			alarm==23?context.getString(R.string.a_23):
			alarm==24?context.getString(R.string.a_24):
			alarm==25?context.getString(R.string.a_25):
			alarm==26?context.getString(R.string.a_26):
			alarm==27?context.getString(R.string.a_27):
			alarm==28?context.getString(R.string.a_28):
			alarm==29?context.getString(R.string.a_29):
			alarm==30?context.getString(R.string.a_30):
			alarm==31?context.getString(R.string.a_31):
			alarm==33?context.getString(R.string.a_33):
			alarm==34?context.getString(R.string.a_34):
			alarm==35?context.getString(R.string.a_35):
			alarm==36?context.getString(R.string.a_36):context.getString(R.string.no_alarm);
		
		return loc;
	}
	
	public static String checkState(int state,Context context){
		String loc="";
			// States 1 to 9 map to strings; any other state returns the empty string.
			switch(state){
			case 1:
				loc=context.getString(R.string.ante_failure);
				break;
			case 2:
				loc=context.getString(R.string.ante_open);
				break;
			case 3:
				loc=context.getString(R.string.module_fail);
				break;
			case 4:
				loc=context.getString(R.string.power_down);
				break;
			case 5:
				loc=context.getString(R.string.power_high_low);
				break;
			case 6:
				loc=context.getString(R.string.acc_on);
				break;
			case 7:
				loc=context.getString(R.string.acc_off);
				break;
			case 8:
				loc=context.getString(R.string.anten_normal);
				break;
			case 9:
				loc=context.getString(R.string.power_normal);
				break;
			}
		return loc;
	}
	
	/*角度方向 转换 成8个方位*/
	public static int direction(float angle){
		
		// Codes 1 to 4 are centred on 0, 90, 180 and 270 degrees, and 5 to 8 on 45, 135, 225 and
		// 315. Checks run in order, so a boundary shared by two ranges goes to the earlier check:
		// 67.5 gives 2 and 337.5 gives 1, while 45 gives 5 and 180 gives 3.
		if((angle<=22.5 && angle>0) || (angle>=337.5 &&angle<360)){
			return 1;
		}else if(angle>=67.5 &&angle<=112.5){
			return 2;
		}else if(angle>=157.5 &&angle<=202.5){
			return 3;
		}else if(angle>247.5 &&angle<=292.5){
			return 4;
		}else if(angle>22.5 &&angle<=67.5){
			return 5;
		}else if(angle>112.5 &&angle<=157.5){
			return 6;
		}else if(angle>202.5 &&angle<=247.5){
			return 7;
		}else if(angle>292.5 &&angle<=337.5){
			return 8;
		}
		// Reached for exactly 0, for 360 or more, for negative angles and for NaN.
		return 0;
	}

}
