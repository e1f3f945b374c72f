package com.obleno.common.data;

import java.io.Serializable;

/**
 * aftersession/1/getConsultantFeeback  顧問對學生的回饋
 */
public class ConsultantFeedbackData implements Serializable {
    private FeedbackScore feedbackScore;
    private String feedbackMSG;

    public FeedbackScore getFeedbackScore() {
        return feedbackScore;
    }

    public String getFeedbackMSG() {
        return feedbackMSG;
    }

    public static class FeedbackScore implements Serializable {
        private ScoreItem participation;
        private ScoreItem pronunciation;
        private ScoreItem comprehension;
        private ScoreItem creativity;
        private ScoreItem facility;

        public ScoreItem getParticipation() {
            return participation;
        }

        public ScoreItem getPronunciation() {
            return pronunciation;
        }

        public ScoreItem getComprehension() {
            return comprehension;
        }

        public ScoreItem getCreativity() {
            return creativity;
        }

        public ScoreItem getFacility() {
            return facility;
        }
    }

    public static class ScoreItem implements Serializable {
        private int value;
        private String descript;

        public int getValue() {
            return value;
        }

        public String getDescript() {
            return descript;
        }
    }
}
