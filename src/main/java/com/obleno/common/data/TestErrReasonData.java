package com.obleno.common.data;

public class TestErrReasonData {
}
