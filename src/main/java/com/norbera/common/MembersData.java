package com.norbera.common;

//------------------------------------------------------------------------------
public class MembersData extends SpeakerData
{
}
