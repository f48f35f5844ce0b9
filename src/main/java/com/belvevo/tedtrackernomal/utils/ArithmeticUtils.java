/*
 * Date and battery helpers. judgeClen turns a start and end date picked in a popup into an ordered
 * list of "yyyy-MM-dd" day strings. It covers spans of up to three calendar months inside one year
 * or across a year end, then opens RoutActivity with the list, or shows a toast when no day was
 * produced. getLongTime turns a "yyyy-MM-dd HH:mm" string into epoch milliseconds, and
 * getBatteryPercentage maps a millivolt reading onto 0 to 100 percent. The methods are static and
 * share no state.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.RoutActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArithmeticUtils {
    /**
     * Year, month and day are read by fixed character positions of sdf's output, so sdf must
     * format as "yyyy-MM-dd" at the start (characters after index 10 are ignored). Each day string
     * is a date's first eight characters, "yyyy-MM-", plus a zero-padded day, so both end days are
     * included. An end day before the start day in one month, or a span no branch below handles,
     * leaves the list empty.
     */
    public static void judgeClen(Context mContext, SimpleDateFormat sdf, Date mStartDate, Date mEndDate, PopupWindow mDatePopuWindow) {
        int dateStartMoth = Integer.parseInt(sdf.format(mStartDate).substring(5, 7));
        int dateEndMoth = Integer.parseInt(sdf.format(mEndDate).substring(5, 7));
        int dateStartDay = Integer.parseInt(sdf.format(mStartDate).substring(8, 10));
        int dateEndDay = Integer.parseInt(sdf.format(mEndDate).substring(8, 10));
        int dateStarYear = Integer.parseInt(sdf.format(mStartDate).substring(0, 4));
        int dateEndYear = Integer.parseInt(sdf.format(mEndDate).substring(0, 4));
        List<String> list = new ArrayList<String>();


        // Same year: only month gaps of 0, 1 or 2 add days; a larger gap adds nothing and ends in
        // the toast at the bottom.
        if (dateStarYear == dateEndYear) {

        /*日的增加*/
            if (dateStartMoth == dateEndMoth) {

                // Same month, e.g. 2021-05-03 to 2021-05-05 gives "2021-05-03", "2021-05-04",
                // "2021-05-05"; a start day after the end day runs this loop zero times.
                for (int i = dateStartDay; i < dateEndDay + 1; i++) {
                    // Days 1 to 9 get a leading zero so every string stays ten characters long.
                    if (i < 10) {
                        list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                    } else {
                        list.add(sdf.format(mStartDate).substring(0, 8) + i);
                    }
                }
            } else if (dateEndMoth - dateStartMoth == 1) {


                // Adjacent months: first the rest of the start month, whose length comes from its
                // number (30 for April, June, September, November; 28 or 29 for February; 31
                // otherwise). E.g. 2021-03-30 to 2021-04-02 gives 03-30, 03-31, 04-01, 04-02.
                switch (dateStartMoth) {
                    case 4:
                    case 6:
                    case 9:

                    case 11:

                        for (int i = dateStartDay; i <= 30; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 8) + i);
                            }
                        }
                        break;
                    case 2:
                        // February gets 29 days when the start year is divisible by 4 or the end
                        // year by 400, e.g. 2024-02-28 to 2024-03-01 includes 2024-02-29.
                        if ((dateStarYear % 4 == 0 || dateEndYear % 400 == 0)) {
                            for (int i = dateStartDay; i <= 29; i++) {
                                if (i < 10) {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                                } else {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + i);
                                }
                            }
                        } else {
                            for (int i = dateStartDay; i <= 28; i++) {
                                if (i < 10) {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                                } else {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + i);
                                }
                            }
                        }
                        break;
                    default:
                        for (int i = dateStartDay; i <= 31; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 8) + i);
                            }
                        }
                }

                // Then days 1 through the end day, under the end date's own "yyyy-MM-" prefix.
                for (int i = 1; i < dateEndDay + 1; i++) {
                    if (i < 10) {
                        list.add(sdf.format(mEndDate).substring(0, 8) + "0" + i);
                    } else {
                        list.add(sdf.format(mEndDate).substring(0, 8) + i);
                    }
                }
            } else if (dateEndMoth - dateStartMoth == 2) {
                // Two months apart: the rest of the start month, then the whole middle month, then
                // the end month up to the end day.
                switch (dateStartMoth) {
                    case 4:
                    case 6:
                    case 9:

                    case 11:

                        for (int i = dateStartDay; i <= 30; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 8) + i);
                            }
                        }
                        break;
                    case 2:
                        if ((dateStarYear % 4 == 0 || dateEndYear % 400 == 0)) {
                            for (int i = dateStartDay; i <= 29; i++) {
                                if (i < 10) {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                                } else {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + i);
                                }
                            }
                        } else {
                            for (int i = dateStartDay; i <= 28; i++) {
                                if (i < 10) {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                                } else {
                                    list.add(sdf.format(mStartDate).substring(0, 8) + i);
                                }
                            }
                        }
                        break;
                    default:
                        for (int i = dateStartDay; i <= 31; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 8) + i);
                            }
                        }
                }
                // The middle month is the start month plus one in the start year; the start month
                // is at most 10 here, so it stays within 2 to 11 and needs zero-padding only below
                // 10.
                int CloseDate = dateStarYear;
                int CloseMoth = dateStartMoth + 1;
                String moth = "";
                if (CloseMoth < 10) {
                    moth = "0" + CloseMoth + "-";
                } else if (CloseMoth >= 10) {
                    moth = CloseMoth + "-";
                }
                switch (CloseMoth) {
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        for (int i = 1; i <= 30; i++) {
                            if (i < 10) {
                                // The prefix is the start date's five-character "yyyy-" followed
                                // by the padded middle month, e.g. "2021-" + "04-" + "07".
                                list.add(sdf.format(mStartDate).substring(0, 5) + moth + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 5) + moth + i);
                            }
                        }
                        break;
                    case 2:
                        if ((CloseDate % 4 == 0 || dateEndYear % 400 == 0)) {
                            for (int i = 1; i <= 29; i++) {
                                if (i < 10) {
                                    list.add(sdf.format(mStartDate).substring(0, 5) + moth + "0" + i);
                                } else {
                                    list.add(sdf.format(mStartDate).substring(0, 5) + moth + i);
                                }
                            }
                        } else {
                            for (int i = 1; i <= 28; i++) {
                                if (i < 10) {
                                    list.add(sdf.format(mStartDate).substring(0, 5) + moth + "0" + i);
                                } else {
                                    list.add(sdf.format(mStartDate).substring(0, 5) + moth + i);
                                }
                            }
                        }
                        break;
                    default:
                        for (int i = 1; i <= 31; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 5) + moth + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 5) + moth + i);
                            }
                        }
                }
                // E.g. 2021-03-30 to 2021-05-01 yields 03-30, 03-31, all thirty April days, then
                // 05-01.
                for (int i = 1; i < dateEndDay + 1; i++) {
                    if (i < 10) {
                        list.add(sdf.format(mEndDate).substring(0, 8) + "0" + i);
                    } else {
                        list.add(sdf.format(mEndDate).substring(0, 8) + i);
                    }
                }

            }
        } else {
        /*跨年的情况*/
            int yearDiff = dateEndMoth - dateStartMoth;


            // Different years: only the month difference is tested, -11 for December to January
            // and -10 for November to January or December to February; any other difference adds
            // nothing.
            switch (yearDiff) {
                case -11:
                    // December has 31 days, e.g. 2020-12-30 to 2021-01-02 gives 12-30, 12-31,
                    // 01-01, 01-02.
                    for (int i = dateStartDay; i <= 31; i++) {
                        if (i < 10) {
                            list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                        } else {
                            list.add(sdf.format(mStartDate).substring(0, 8) + i);
                        }
                    }
                    for (int i = 1; i <= dateEndDay; i++) {
                        if (i < 10) {
                            list.add(sdf.format(mEndDate).substring(0, 8) + "0" + i);
                        } else {
                            list.add(sdf.format(mEndDate).substring(0, 8) + i);
                        }
                    }
                    break;
                case -10:


                    String moth = "";
                    // November start: rest of November up to 30, all 31 days of December under the
                    // start year's prefix, then January up to the end day.
                    if (dateStartMoth == 11) {
                        moth = "12-";
                        for (int i = dateStartDay; i <= 30; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 8) + i);
                            }
                        }
                        for (int i = 1; i <= 31; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 5) + moth + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 5) + moth + i);
                            }
                        }
                        for (int i = 1; i <= dateEndDay; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mEndDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mEndDate).substring(0, 8) + i);
                            }
                        }
                    } else if (dateStartMoth == 12) {
                        // December start: rest of December, all 31 days of January under the end
                        // year's prefix, then February up to the end day.
                        moth = "01-";
                        for (int i = dateStartDay; i <= 31; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mStartDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mStartDate).substring(0, 8) + i);
                            }
                        }
                        for (int i = 1; i <= 31; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mEndDate).substring(0, 5) + moth + "0" + i);
                            } else {
                                list.add(sdf.format(mEndDate).substring(0, 5) + moth + i);
                            }
                        }
                        for (int i = 1; i <= dateEndDay; i++) {
                            if (i < 10) {
                                list.add(sdf.format(mEndDate).substring(0, 8) + "0" + i);
                            } else {
                                list.add(sdf.format(mEndDate).substring(0, 8) + i);
                            }
                        }
                    }
                    break;
            }
        }


        // An empty list means the span was reversed or not handled, so the user sees the
        // none_local message and the date popup stays open.
        if (list.size() == 0) {
            ToastUtils.shortToast(mContext, mContext.getString(R.string.none_local));
        } else {
            // Copies the ordered list into an array for the "days" extra.
            String[] param = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                param[i] = list.get(i);
            }
            // The popup is closed only when there is at least one day, just before RoutActivity is
            // started with oneDate false and the day strings.
            mDatePopuWindow.dismiss();
            Intent intent = new Intent(mContext, RoutActivity.class);
            intent.putExtra("oneDate", false); //正常显示轨迹
            intent.putExtra("days", param);
            mContext.startActivity(intent);
        }
    }
    /********************************************************
     * 描述：获取utc标准时间
     * @param dateTime  字符串 yyyy-MM-dd HH:mm
     */
    public static long getLongTime(String dateTime) {
        // Parses in the device's default time zone, so the same string gives epoch values an hour
        // apart on devices whose zones differ by an hour.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d2 = null;
        try {
            d2 = simpleDate.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, only a stack trace was printed and d2 is still null, so getTime
        // throws NullPointerException instead of returning.
        long rek = d2.getTime();
        return rek;
    }


      /*
      * 电池电量获取
      * */
      public static int getBatteryPercentage(int bettery) {
          // Ends with a linear scale from 3650 mV (0 percent) to 4150 mV (100 percent), after
          // clamping the reading when it is non-zero.
          int batt_percents;
          // in mV
          int batt_type = 0;
          // With batt_type 0 and charing 1 as set here, the 50 mV reduction is not applied and the
          // result comes from the final else branch.
          int charing = 1;
          int bat_capcity;
          int volt_tmp = 3650;           // threshold of 0%

          // A reading of 0 skips the clamping and falls into the below-3650 case, giving 0
          // percent.
          if(bettery != 0) {
              if(batt_type == 0) {
                  if(charing == 0){
                      bettery = bettery - 50;
                  }
                  // Readings of 4160 mV or more become 4202, which the scale below reports as 100
                  // percent.
                  if(bettery >= 4160){
                      bettery = 4202;
                  }
                  // Readings at or below 3650 mV are held at 3650, which maps to exactly 0
                  // percent.
                  if(bettery <= volt_tmp) {
                      bettery = volt_tmp;
                  }
              }else{
                  if(batt_type == 1){
                      bat_capcity = 4350;  //4.35V
                  }else{
                      bat_capcity = 4250;  //4.25v
                  }
                  if(bettery > 3450){
                      batt_percents = (bettery - 3450)*100 / (bat_capcity - 3450);
                  }
              }
          }
          if(charing == 0){
              batt_percents = 100;
          }else{
              // Readings from 4150 to 4159 mV also give 100 percent without clamping.
              if(bettery >= 4150){
                  batt_percents = 100;
              }else if(bettery < 3650){
                  batt_percents = 0;
              } else{
                  // 5 mV per percent with integer division truncating, e.g. 3900 gives 250*100/500
                  // = 50 and 4149 gives 499*100/500 = 99.
                  batt_percents = (bettery-3650)*100/500;
              }
          }
          return batt_percents;}
}
