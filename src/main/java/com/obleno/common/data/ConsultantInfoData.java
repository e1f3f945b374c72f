package com.obleno.common.data;

import java.io.Serializable;

public class ConsultantInfoData implements Serializable {
    private String consultantImage;
    private String firstName;
    private String lastName;
    private String score;

    public String getConsultantImage() {
        return consultantImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getScore() {
        return score;
    }
}
