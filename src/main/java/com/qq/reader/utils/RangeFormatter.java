package com.qq.reader.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RangeFormatter {

    /**
     * Formats a list of integers into a string with ranges separated by underscores.
     * 
     * For example, given a list containing [1,2,3,5,7,8,9], the output will be "[1,3]_[5]_[7,9]".
     *
     * @param nums the list of integers to be formatted
     * @return the formatted string with ranges separated by underscores
     */
    public static String formatIntegerRanges (List <Integer> nums) {
        // Null or empty input yields an empty string.
        if (nums == null || nums.isEmpty()) {
            return "";
        }

        // 对列表排序以便处理范围
        List <Integer> sortedNums = new ArrayList <> (nums);
        // Sorts a copy, leaving the caller's list unchanged. Duplicates are not merged: [1,1,2]
        // gives "[1]_[1,2]".
        Collections.sort(sortedNums);

        // 区间列表
        List <String> ranges = new ArrayList <> ();
        
        int start = sortedNums.get(0);
        int end = start;
        
        // 遍历列表，构建范围
        for (int i = 1; i < sortedNums.size(); i++) {
            int current = sortedNums.get(i);
            
            if (current == end + 1) {
                // 连续数字，更新结束点
                end = current;
            } else {
                // 当前数字不是连续的，将之前的范围添加到结果中
                ranges.add(formatRange(start, end));

                // 开始新的范围
                start = current;
                end = current;
            }
        }
        
        // 添加最后一个范围
        ranges.add(formatRange(start, end));
        
        // 用下划线拼接所有区间
        return String.join("_", ranges);
    }

    // 生成格式为 [start,end] 的字符串，如果 start 等于 end，则只输出 [start]
    public static String formatRange (int start, int end) {
        return (start == end) ? "[" + start + "]" : "[" + start + "," + end + "]";
    }
}
