package com.ralreno.oncon.data;

public class AppsRecommendData {
}
