package com.zennolor.asc.cse.lch.welleza.data;

parcelable ConnectionState;
