package com.ralreno.oncon.service;

public class AppStatusService {
}
