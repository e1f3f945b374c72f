/*
 * Questionnaire payloads. Detail describes a survey by key, with a timer and questions that each
 * have options and a multi-select flag. Result links a key and a session to individual answers and
 * to per-topic summaries. Every list field starts as an empty list, so it is non-null unless it is
 * overwritten.
 */
package com.selmelia.siena.wrapper.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问卷类
 */
public class Questionnaire {
    public static class Detail{
        public String key = "";
        public int timer = 0;
        public List<Question> questions =  new ArrayList<>();
    }
    public static class Question {
        public String topic = "";
        public boolean multiSelect = false;
        public List<String> options = new ArrayList<>();
    }
    public static class Result {
        public String key = "";
        public String sessionSn = "";
        public String reason = "";
        public List<Answer> answers = new ArrayList<>();
        public List<Amount> summary = new ArrayList<>();
    }
    public static class Answer{
        public String user = "";
        public String topic = "";
        public List<String> choice = new ArrayList<>();
    }
    public static class Amount{
        public String topic = "";
        /**
         * Raw HashMap entries, so this type fixes neither the keys nor the value types of each
         * summary choice.
         */
        public List<HashMap> choice = new ArrayList<>();
    }
}
