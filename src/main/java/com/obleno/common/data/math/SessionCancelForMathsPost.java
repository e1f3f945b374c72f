package com.obleno.common.data.math;

public class SessionCancelForMathsPost {
}
