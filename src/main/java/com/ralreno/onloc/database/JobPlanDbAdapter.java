package com.ralreno.onloc.database;

public class JobPlanDbAdapter {
}
