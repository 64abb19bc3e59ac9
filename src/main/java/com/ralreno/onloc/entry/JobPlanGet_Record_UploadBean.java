package com.ralreno.onloc.entry;

public class JobPlanGet_Record_UploadBean {
}
