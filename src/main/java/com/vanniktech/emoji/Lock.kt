package com.vanniktech.emoji
