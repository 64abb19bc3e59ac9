package com.ralreno.oncon.module.service;

public class ServiceAdapter {
}
