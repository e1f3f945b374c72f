package com.obleno.common.data;

public class GetNewFeatureData {
}
