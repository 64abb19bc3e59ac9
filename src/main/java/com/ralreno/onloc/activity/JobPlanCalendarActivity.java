package com.ralreno.onloc.activity;

public class JobPlanCalendarActivity {
}
