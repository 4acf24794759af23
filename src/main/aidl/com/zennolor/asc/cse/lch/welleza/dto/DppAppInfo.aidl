package com.zennolor.asc.cse.lch.welleza.dto;

parcelable DppAppInfo;
