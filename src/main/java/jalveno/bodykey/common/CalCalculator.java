/*
 * Turns a weight-change target (0.5, 0.0, -0.5 or -1.0) and a BMR into a daily calorie figure.
 * Both static methods branch identically on OverAp, which is 1.2 × BMR shifted by a
 * target-specific amount and truncated to int. getActivityCal returns the activity calories and
 * getFoodCal returns the intake figure. Any other target value matches no branch and yields 0.
 */
package jalveno.bodykey.common;

/**
 * 유지 , 유산소 Cal 의 연산 처리를 담당한다.
 * 
 *
 */
public class CalCalculator {
	
	/**
	 * 체중 변화 목표값과 BMR 에 따른 권장 활동 칼로리를 반환한다.
	 */
	public static int getActivityCal(float value , int BMR)
	{
		int iRetCal = 0;

		// Exact float equality works here because 0.5, 0.0, -0.5 and -1.0 are exactly
		// representable.
		if ( value == 0.5 )
		{
			// If OverAp is below 1200, neither branch matches and 0 is returned. Both bands give
			// 20% of BMR; for example, BMR 1500 gives OverAp 2300 and a result of 300.
			int OverAp = (int)(BMR * 1.2 + 500);
			if ( 1200 <= OverAp &&  OverAp <= 2400    	)
			{
				iRetCal = (int)(BMR * 0.2);								
			}
			else if ( 2400 < OverAp)
			{
				iRetCal = (int)(BMR * 0.2);								
			}
		}
		else if ( value == 0.0f )
			iRetCal = (int)(BMR * 1.2) - BMR;
		else if ( value == -0.5 )
		{
			// With BMR 1500, OverAp is 1800 - 400 = 1400, which is in band, so the result is 300 +
			// 100 = 400. With BMR 1000, OverAp is 800, so the result is 1700 - 1000 = 700.
			int OverAp = (int)(BMR * 1.2 - 400);
			if ( OverAp < 1200 ){
				iRetCal = 1700 - BMR;
			}else if ( 1200 <= OverAp &&  OverAp <= 2400)
			{
				iRetCal = (int)(BMR * 0.2 + 100);								
			}
			else if ( 2400 < OverAp )
			{
				iRetCal = (int)(BMR * 0.2 + 100);								
			}
		}
		else if ( value == -1.0 )
		{
			int OverAp = (int)(BMR * 1.2 - 700);
			if ( OverAp < 1200 ){
				iRetCal = 2150 - BMR;
			}
			else if ( 1200 <= OverAp &&  OverAp <= 2400 )
			{
				iRetCal = (int)(BMR * 0.2 + 250);								
			}
			else if ( 2400 < OverAp )
			{
				iRetCal = (int)(BMR * 0.2 + 250);								
			}
		}			
		
		return iRetCal ;
	}
	
	public static int getFoodCal(float value , int BMR)
	{
		int iActivityCal = 0;
		int iRetCal = 0;

		if ( value == 0.5 )
		{
			int OverAp = (int)(BMR * 1.2 + 500);
			if ( 1200 <= OverAp &&  OverAp <= 2400 )
			{
				iRetCal = OverAp;
				iActivityCal = (int)(BMR * 0.2);								
			}
			else if ( 2400 < OverAp )
			{
				iRetCal = OverAp;
				iActivityCal = (int)(BMR * 0.2);								
			}
		}
		else if ( value == 0.0f )
		{
			// For maintenance, intake is 1.2 × BMR truncated; BMR 1500 gives 1800.
			iRetCal = (int)(BMR * 1.2);
			iActivityCal = iRetCal - BMR;
		}
		else if ( value == -0.5 )
		{
			int OverAp = (int)(BMR * 1.2 - 400);
			if ( OverAp < 1200 ){
				iRetCal = 1200;
				iActivityCal = 1700 - BMR;
			}
			else if ( 1200 <= OverAp &&  OverAp <= 2400)
			{
				iRetCal = OverAp;
				iActivityCal = (int)(BMR * 0.2 + 100);								
			}
			else if ( 2400 < OverAp )
			{
				iRetCal = OverAp;
				iActivityCal = (int)(BMR * 0.2 + 100);								
			}
		}
		else if ( value == -1.0 )
		{
			int OverAp = (int)(BMR * 1.2 - 700);
			if ( OverAp < 1200 ){
				// Intake is floored at 1200. With BMR 1200, OverAp is 1440 - 700 = 740, so 1200 is
				// returned.
				iRetCal = 1200;
				iActivityCal = 2150 - BMR;
			}
			else if ( 1200 <= OverAp &&  OverAp <= 2400)
			{
				iRetCal = OverAp;
				iActivityCal = (int)(BMR * 0.2 + 250);								
			}
			else if ( 2400 < OverAp )
			{
				iRetCal = OverAp;
				iActivityCal = (int)(BMR * 0.2 + 250);								
			}
		}			
		
		return iRetCal;
	}
}
