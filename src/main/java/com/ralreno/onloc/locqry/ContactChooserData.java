package com.ralreno.onloc.locqry;

public class ContactChooserData {
}
