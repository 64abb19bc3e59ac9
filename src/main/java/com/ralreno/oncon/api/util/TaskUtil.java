package com.ralreno.oncon.api.util;

public class TaskUtil {
}
