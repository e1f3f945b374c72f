/*
 * Holds one homework record and its list of questions, and gives each question a parallel list of
 * true/false flags that marks which answers are picked. Record-level fields are plain get/set
 * pairs; the only logic is in QuestionsEntity.setupQuestionSelected. That method sizes the flag
 * list from the options list for type-one questions and from a caller-given length for type-two
 * questions. It leaves the list as it is once it exists, so it can be called again without wiping
 * earlier picks.
 */
package com.obleno.common.data;

import java.util.ArrayList;
import java.util.List;

public class HomeworkData {
    /**
     * These two type IDs are the only QuestionTypeId values that setupQuestionSelected acts on;
     * any other value leaves QuestionSelected unset.
     */
    public static final int QUESTION_TYPE_ONE = 1;
    public static final int QUESTION_TYPE_TWO = 2;

    private String source;
    private int BookingRecordSn;
    private String SessionSn;
    private String Score;
    private int Valid;
    private int HomeworkSn;
    private String CreatedTime;
    private int MaterialSn;
    /**
     * One entry per question; the field stays null until setQuestions is called, and the getter
     * hands back the same list rather than a copy.
     */
    private List<QuestionsEntity> Questions;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getBookingRecordSn() {
        return BookingRecordSn;
    }

    public void setBookingRecordSn(int BookingRecordSn) {
        this.BookingRecordSn = BookingRecordSn;
    }

    public String getSessionSn() {
        return SessionSn;
    }

    public void setSessionSn(String SessionSn) {
        this.SessionSn = SessionSn;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public int getValid() {
        return Valid;
    }

    public void setValid(int Valid) {
        this.Valid = Valid;
    }

    public int getHomeworkSn() {
        return HomeworkSn;
    }

    public void setHomeworkSn(int HomeworkSn) {
        this.HomeworkSn = HomeworkSn;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public int getMaterialSn() {
        return MaterialSn;
    }

    public void setMaterialSn(int MaterialSn) {
        this.MaterialSn = MaterialSn;
    }

    public List<QuestionsEntity> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<QuestionsEntity> Questions) {
        this.Questions = Questions;
    }

    /**
     * One question inside a homework record. QuestionSelected is UI state kept next to the
     * question data and is meant to run index for index with the answer choices.
     */
    public static class QuestionsEntity {
        private int QuestionNumber;
        private String Definition;
        private String RandomDefinition;
        private String Question;
        private int QuestionTypeId;
        private int sn;
        private int QuestionSn;
        private String QuestionAnswer;
        private String HomeworkAnswer;
        private List<String> QuestionSelect;
        private boolean isSelect; // 在UI判斷是否已經選過, 是否要開放讓選答案
        private List<Boolean> QuestionSelected; // 在UI判斷答案是否被選 (選擇題)

        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Stores the argument into isSelect as is, so passing true makes isSelect() return true.
         */
        public void setSelect(boolean noSelect) {
            isSelect = noSelect;
        }

        /**
         * Builds QuestionSelected only when it is still null, filling it with false. For type one
         * it adds one false per entry of QuestionSelect and ignores answerLength; for type two it
         * adds answerLength entries. Example: a type-one question with options [A, B, C] gets
         * [false, false, false], and a type-two question called with 4 gets four falses.
         */
        public void setupQuestionSelected(int answerLength) {
            if (QuestionTypeId == QUESTION_TYPE_ONE) {
                // If there are no options yet, nothing is built, and a later call made after
                // setQuestionSelect can still create the list. An existing list is kept, so the
                // user's picks survive repeated calls.
                if (QuestionSelect != null && QuestionSelected == null) {
                    QuestionSelected = new ArrayList<>();
                    // The loop variable is not read; the loop only counts options so the flag list
                    // matches QuestionSelect in size.
                    for (String s : QuestionSelect) {
                        QuestionSelected.add(false);
                    }
                }
            } else if (QuestionTypeId == QUESTION_TYPE_TWO) {
                // Unlike type one, this branch does not depend on QuestionSelect. A zero or
                // negative answerLength yields an empty, non-null list, and a later call with a
                // larger length will not grow it.
                if (QuestionSelected == null) {
                    QuestionSelected = new ArrayList<>();
                    for (int i = 0; i < answerLength; i++) {
                        QuestionSelected.add(false);
                    }
                }
            }
        }

        public int getQuestionNumber() {
            return QuestionNumber;
        }

        public void setQuestionNumber(int QuestionNumber) {
            this.QuestionNumber = QuestionNumber;
        }

        public String getDefinition() {
            return Definition;
        }

        public void setDefinition(String Definition) {
            this.Definition = Definition;
        }

        public String getRandomDefinition() {
            return RandomDefinition;
        }

        public void setRandomDefinition(String randomDefinition) {
            RandomDefinition = randomDefinition;
        }

        public String getQuestion() {
            return Question;
        }

        public void setQuestion(String Question) {
            this.Question = Question;
        }

        public int getQuestionTypeId() {
            return QuestionTypeId;
        }

        public void setQuestionTypeId(int QuestionTypeId) {
            this.QuestionTypeId = QuestionTypeId;
        }

        public int getSn() {
            return sn;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public int getQuestionSn() {
            return QuestionSn;
        }

        public void setQuestionSn(int QuestionSn) {
            this.QuestionSn = QuestionSn;
        }

        public String getQuestionAnswer() {
            return QuestionAnswer;
        }

        public void setQuestionAnswer(String questionAnswer) {
            QuestionAnswer = questionAnswer;
        }

        public String getHomeworkAnswer() {
            return HomeworkAnswer;
        }

        public void setHomeworkAnswer(String homeworkAnswer) {
            HomeworkAnswer = homeworkAnswer;
        }

        public List<String> getQuestionSelect() {
            return QuestionSelect;
        }

        public void setQuestionSelect(List<String> QuestionSelect) {
            this.QuestionSelect = QuestionSelect;
        }

        /**
         * Returns the live list, so callers flip a pick with set(index, true) on it. It may be
         * null before setupQuestionSelected runs or for other type IDs.
         */
        public List<Boolean> getQuestionSelected() {
            return QuestionSelected;
        }

        public void setQuestionSelected(List<Boolean> questionSelected) {
            QuestionSelected = questionSelected;
        }
    }

}
