package com.ralreno.oncon.app.home.model;

public class EpTopicM {
}
